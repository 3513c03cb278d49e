package com.brirenix.hanju.youngmode.bean;

import java.io.Serializable;

/**
 * Young-mode part of the global config (youth); the young-mode screens read it.
 */
public class SvrYouthGlobalConfig implements Serializable {

}
