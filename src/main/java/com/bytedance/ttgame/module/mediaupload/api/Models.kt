/*
 * Integer error codes for media operations, numbered 1 through 15 with no gaps, so each name has
 * its own value; any new code must not reuse one of these numbers.
 */
package com.bytedance.ttgame.module.mediaupload.api

const val MEDIA_NETWORK_ERROR = 1

const val MEDIA_SOURCE_IMAGE_SIZE_ERROR = 2

const val MEDIA_IMAGE_PARAMS_FETCH_ERROR = 3

const val MEDIA_IMAGE_UPLOAD_CLOUD_ERROR = 4

const val MEDIA_IMAGE_REQUEST_REVIEW_ERROR = 5

const val MEDIA_FETCH_URL_ERROR = 6

const val MEDIA_PARAMS_INVALID_ERROR = 7

const val MEDIA_NOT_LOGIN_ERROR = 8

const val MEDIA_SOURCE_IMAGE_NOT_EXIST_ERROR = 9

const val MEDIA_SOURCE_IMAGE_FORMAT_ERROR = 10

const val MEDIA_SOURCE_IMAGE_RATIO_ERROR = 11

const val MEDIA_INIT_UPLOADER_ERROR = 12

const val MEDIA_PERMISSION_DENY_ERROR = 13

const val MEDIA_ACCESS_CANCEL = 14

const val MEDIA_REQUEST_UPLOAD_FAIL = 15

/**
 * The value 100 stands apart from the run of 1 to 15 above.
 */
const val MEDIA_EMULATOR_ERROR = 100
