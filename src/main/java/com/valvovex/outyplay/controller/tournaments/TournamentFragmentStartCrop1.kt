/*
 * Crop options for the cropper contract: guidelines shown, PNG output, flipping disabled and no
 * fixed aspect ratio.
 */
package com.valvovex.outyplay.controller.tournaments

import android.graphics.Bitmap
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView

val startForProfileCropOutcome1: CropImageContractOptions.() -> Unit = {
    setGuidelines(CropImageView.Guidelines.ON)
    setOutputCompressFormat(Bitmap.CompressFormat.PNG)
    setAllowFlipping(false)
}
