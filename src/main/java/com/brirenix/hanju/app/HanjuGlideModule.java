package com.brirenix.hanju.app;

import com.bumptech.glide.n.a_2;

/**
 * This class adds nothing to the base class it extends.
 */
public class HanjuGlideModule extends a_2 {
}
