package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The "you may like" block of the recommend page; shown by its own adapter.
 */
public class SvrFavorRelated implements Serializable {

}
