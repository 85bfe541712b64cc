/*
 * Endpoint URLs for token, user info and bookshelf calls are built on the HTTPS base, and only the
 * captcha verify URL uses the HTTP base.
 */
package com.hi.commonlib.network

const val BASE_URL= "http://api.example/"
const val BASE_HTTPS_URL= "https://api.example/"
const val TOURIST_TOKEN_URL= BASE_HTTPS_URL+"hi_reader/v1/token/tourist"
const val REFRESH_TOKEN_URL= BASE_HTTPS_URL+"hi_reader/v1/token/refresh"
const val USER_INFO_URL= BASE_HTTPS_URL+"hi_reader/v1/user/info"
const val IMG_VERIFY_URL= BASE_URL+"hi_reader/v1/captcha/verify"
const val BOOK_SHELF_URL= BASE_HTTPS_URL+"hi_reader/v1/user/favorite"
