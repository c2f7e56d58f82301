/*
 * Configures the image cropper's options for a square 1:1 crop saved as PNG, with guidelines shown
 * and flipping disabled; it can be passed wherever a function taking CropImageContractOptions is
 * expected.
 */
package com.valvovex.outyplay.controller.authentication

import android.graphics.Bitmap
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView

internal object CropOptionsConfigurer : (CropImageContractOptions) -> Unit {
    override fun invoke(options: CropImageContractOptions) {
        options.run {
            setGuidelines(CropImageView.Guidelines.ON)
            setOutputCompressFormat(Bitmap.CompressFormat.PNG)
            setAspectRatio(1, 1)
            setAllowFlipping(false)
        }
    }
}
