package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Star-task outcome that some replies carry (stres); handed on to the page router as it is.
 */
public class SvrStarTaskResult implements Serializable {

}
