package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Reply with the state of the phone number bound to the account.
 */
public class SvrChangePhoneInfo extends SvrBaseBean implements Serializable {

}
