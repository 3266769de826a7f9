package com.torvatix.signaturecreatorlite.utils

/**
 * Shared names for the signature folder, intent extras and request codes.
 */
open class Constant {
    companion object {

        // Folder holding the saved signatures
        val SIGNATURE_DIRECTORY = ".torvaTixSignatureCreatorLite"

        // Intent Params
        val INTENT_SINGLE_SIGNATURE_PATH = "single_signature_path"

        // Request Code
        val PERMISSION_REQUEST_CODE = 6

    }
}
