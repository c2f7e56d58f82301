// Replacement for the top-level `options(uri, builder)` missing from the served android-image-cropper:
// builds the served CropImageContractOptions with default CropImageOptions and applies the builder to it.
package com.canhub.cropper

import android.net.Uri

fun options(
    uri: Uri? = null,
    builder: CropImageContractOptions.() -> Unit = {},
): CropImageContractOptions = CropImageContractOptions(uri, CropImageOptions()).apply(builder)
