/*
 * Converts between JSON text and objects through Gson, returning null instead of throwing when
 * parsing fails. It also offers a name-based field filter for serialization and small JSON array
 * helpers. One shared pretty-printing Gson instance, which leaves HTML characters unescaped,
 * serves every call except serialization with a custom strategy.
 */
package com.hi.commonlib.utils

import android.text.TextUtils
import android.util.Log

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray

import java.lang.reflect.Type

import org.json.JSONArray

object JsonUtil {

    private val GSON = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()


    @JvmStatic
    fun <T> json2Bean(json: String, beanClass: Class<T>): T? {
        // Stays null when parsing throws; the exception and the offending input are logged at info
        // level instead of propagating.
        var ret: T? = null
        try {
            ret = GSON.fromJson(json, beanClass)
        } catch (e: Exception) {
            Log.i("JsonUtil", "解析json数据时出现异常\njson = " + json, e)
        }

        return ret
    }

    /**
     * Accepts a reflective Type rather than a Class, so generic collection types can be described;
     * failures yield null as in json2Bean.
     */
    fun <T> json2Collection(json: String, type: Type): T? {
        var ret: T? = null
        try {
            ret = GSON.fromJson(json, type)
        } catch (e: Exception) {
            Log.i("JsonUtil", "解析json数据时出现异常\njson = " + json, e)
        }

        return ret
    }

    @JvmStatic
    fun bean2Json(`object`: Any, strategy: ExclusionStrategy?): String {
        return if (strategy != null)
            // A fresh builder is used here, so this output is neither pretty-printed nor free of
            // HTML escaping, unlike the shared instance.
            GsonBuilder().setExclusionStrategies(strategy).create().toJson(`object`)
        else
            GSON.toJson(`object`)
    }

    @JvmStatic
    fun bean2Json(`object`: Any): String {
        return GSON.toJson(`object`)
    }

    /**
     * Skips any field whose name equals an entry in fields; a null array skips nothing, and no
     * class is ever skipped.
     */
    class SetterExclusionStrategy(private val fields: Array<String>?) : ExclusionStrategy {

        override fun shouldSkipField(f: FieldAttributes): Boolean {
            var ret = false
            if (fields != null) {
                for (field in fields) {
                    if (f.name == field) {
                        ret = true
                        break
                    }
                }
            }
            return ret
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }

    fun isGoodJson(json: String): Boolean {

        if (TextUtils.isEmpty(json)) {
            return false
        }

        try {
            // Only text that parses as a JSON array counts, so an object such as {} is rejected.
            JSONArray(json)
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun isJsonArray(`object`: Any): Boolean {
        return `object` is JsonArray
    }

    fun toJsonArray(content: String): String {
        // No escaping is applied: abc becomes ["abc"].
        return "[\"$content\"]"
    }


}
