/*
 * Exposes files through content URIs with FileProvider's behaviour unchanged, under this class
 * name.
 */
package com.pelrolio.personalaccounting.database.ContentProvider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
