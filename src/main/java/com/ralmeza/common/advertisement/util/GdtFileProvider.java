/*
 * Empty subclass of FileProvider that inherits all its behaviour unchanged.
 */
package com.ralmeza.common.advertisement.util;

import androidx.core.content.FileProvider;

public class GdtFileProvider extends FileProvider {
}
