package com.brirenix.hanju.model2.data.parse;

// Placeholder for MODEL's SvrVipPayBean (only the type VipApi names); the lead keeps MODEL's version.
public class SvrVipPayBean {
}
