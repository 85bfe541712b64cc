package com.cynezo.hi.read.network

/**
 * These are full addresses on the same host as ApiInterface.HOST. A host change must touch every
 * literal here.
 */
const val BASE_URL = "https://api.reader.example/"
const val BASE_HTTPS_URL = "https://api.reader.example/"
const val BOOK_SHELF_URL = "https://api.reader.example/hi_reader/v1/user/favorite"
const val USER_INFO_URL = "https://api.reader.example/hi_reader/v1/user/info"
const val REFRESH_TOKEN_URL = "https://api.reader.example/hi_reader/v1/token/refresh"
const val TOURIST_TOKEN_URL = "https://api.reader.example/hi_reader/v1/token/tourist"
const val IMG_VERIFY_URL = "https://api.reader.example/hi_reader/v1/captcha/verify"
