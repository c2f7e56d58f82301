/*
 * Sets up the image cropper for a crop contract launch: a fixed one-to-one square crop with
 * guidelines shown, flipping disabled and PNG output.
 */
package com.valvovex.outyplay.controller.profile

import android.graphics.Bitmap
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView

object CropOptions : Function1<CropImageContractOptions, Unit> {

    override fun invoke(options: CropImageContractOptions) {
        options.cropImageOptions.run {
            guidelines = CropImageView.Guidelines.ON
            outputCompressFormat = Bitmap.CompressFormat.PNG
            fixAspectRatio = true
            aspectRatioX = 1
            aspectRatioY = 1
            allowFlipping = false
        }
    }
}
