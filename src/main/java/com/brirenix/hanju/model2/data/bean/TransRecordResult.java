package com.brirenix.hanju.model2.data.bean;

// Placeholder for MODEL's TransRecordResult (only the type VipApi names); the lead keeps MODEL's version.
public class TransRecordResult {
}
