/*
 * A FileProvider subclass with no members of its own, so all behaviour is inherited.
 */
package com.brirenix.hanju.tv_library.common;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
