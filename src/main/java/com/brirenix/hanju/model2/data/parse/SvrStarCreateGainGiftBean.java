package com.brirenix.hanju.model2.data.parse;

/**
 * Reply to a creation task of a star (gift gained).
 */
public class SvrStarCreateGainGiftBean extends SvrBaseBean {

}
