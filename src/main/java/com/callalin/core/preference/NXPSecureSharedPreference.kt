/*
 * Stores preferences in a plain file where both names and values are AES-encrypted and
 * Base64-encoded. Each value carries a big-endian type tag in front, so reads can rebuild the
 * right type. SecureEditor turns each put into a tagged byte record, encrypts the name and the
 * record, and writes them as a string pair through the wrapped editor. Reads encrypt the requested
 * name, look it up, then decrypt and decode. Because lookup goes by encrypted name, encrypting the
 * same name must give the same string every time. Change listeners live in their own list, fed by
 * one bridge listener that decrypts names before forwarding.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.utils.convertToString
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.LazyThreadSafetyMode

/**
 * SharedPreferences wrapper that stores keys and values AES-encrypted and Base64-encoded.
 */
class NXPSecureSharedPreference(context : Context, fileName: String) : SharedPreferences {
    companion object {
        /**
         * Written in place of a null string, or as the only member of a null set, so null can
         * round-trip. Reading it back yields null, which the getters turn into the caller's
         * default. A real value equal to this marker also reads back as null.
         */
        private const val NULL_STRING = "__NULL__"

        private val CRYPT_KEY_BYTES: ByteArray = "SecureSharedPreference".toByteArray()

        /**
         * Returns null when CipherUtil returns null. NO_WRAP leaves out line breaks, and
         * decryptUsingAES decodes with the same flag.
         */
        private fun encryptUsingAES(data: ByteArray): String? {
            return CipherUtil.encryptWithAES128(CRYPT_KEY_BYTES, data)?.let {
                Base64.encodeToString(it, Base64.NO_WRAP)
            }
        }

        /**
         * Base64.decode throws IllegalArgumentException on malformed input rather than returning
         * null, so a null result comes only from CipherUtil.
         */
        private fun decryptUsingAES(data: String): ByteArray? {
            val encryptedData = Base64.decode(data.toByteArray(), Base64.NO_WRAP)
            return CipherUtil.decryptWithAES128(CRYPT_KEY_BYTES, encryptedData)
        }
    }

    /**
     * The numeric value is the first big-endian int of every stored record. Changing a number
     * would make existing records read as a different type. fromInt maps unknown tags to null, so
     * getDecryptedObject returns null for them.
     */
    private enum class DataType(val value: Int) {
        STRING(0),
        STRING_SET(1),
        INT(2),
        LONG(3),
        FLOAT(4),
        BOOLEAN(5);

        companion object {
            fun fromInt(value: Int) = when(value) {
                0 -> STRING
                1 -> STRING_SET
                2 -> INT
                3 -> LONG
                4 -> FLOAT
                5 -> BOOLEAN
                else -> null
            }
        }
    }

    class SecureEditor(private val editor : SharedPreferences.Editor): SharedPreferences.Editor {
        /**
         * The name and the record go through the same encryption, so remove and the reads find the
         * entry by encrypting the plain name again.
         */
        private fun putEncryptedObject(key: String, value: ByteArray) {
            val encryptedKey = encryptUsingAES(key.toByteArray())
            val encryptedValue = encryptUsingAES(value)
            editor.putString(encryptedKey, encryptedValue)
        }

        // key value 모두 DataType 부터 저장.
        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            // For example, "abc" becomes an 11-byte record: tag 0, length 3, then the three UTF-8
            // bytes. A null value is stored as the marker string instead.
            var strValue = value
            if(strValue == null) strValue = NULL_STRING
            ToyLog.dd("SecureEditor.putString($key, $strValue")
            strValue.toByteArray().let { valueBytes ->
                ByteArray(8 + valueBytes.size).let { byteArray ->
                    byteArray.apply {
                        ByteBuffer.wrap(byteArray).apply {
                            putInt(DataType.STRING.value)
                            putInt(valueBytes.size)
                            put(valueBytes)
                        }
                        putEncryptedObject(key, byteArray)
                    }
                }
            }

            return this
        }

        override fun putStringSet(
            key: String,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            var valuesList = values
            if(valuesList == null) {
                valuesList = HashSet<String>().apply {
                    add(NULL_STRING)
                }
            }

            // The layout is the tag, then a length-prefixed entry per element, with no element
            // count; the reader loops until the buffer is empty. For example, {"ab","c"} needs 4 +
            // (4+2) + (4+1) = 15 bytes.
            var totalSize: Int = 4
            val elements: MutableList<ByteArray> = ArrayList(valuesList!!.size)

            valuesList.forEach { v ->
                v!!.toByteArray().let {
                    elements.add(it)
                    totalSize += 4 + it.size
                }
            }

            elements.apply {
                val byteBuffer = ByteBuffer.allocate(totalSize)
                byteBuffer.putInt(DataType.STRING_SET.value)
                for(element in elements) {
                    byteBuffer.putInt(element.size).put(element)
                }
                putEncryptedObject(key, byteBuffer.array())
            }

            return this
        }

        /**
         * Records have fixed sizes: 8 bytes for INT and FLOAT, 12 for LONG and 5 for BOOLEAN. Each
         * is a 4-byte tag followed by the value.
         */
        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            putEncryptedObject(key, ByteBuffer.allocate(8).putInt(DataType.INT.value).putInt(value).array())
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            putEncryptedObject(key, ByteBuffer.allocate(12).putInt(DataType.LONG.value).putLong(value).array())
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            putEncryptedObject(key, ByteBuffer.allocate(8).putInt(DataType.FLOAT.value).putFloat(value).array())
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            // True is stored as byte 1 and false as 0. The reader treats only 1 as true.
            putEncryptedObject(key, ByteBuffer.allocate(5).putInt(DataType.BOOLEAN.value).put(if(value) 1.toByte() else 0.toByte()).array());
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            // The plain name is encrypted the same way puts do it. If encryption fails, nothing is
            // removed and the editor is still returned.
            val encryptedKey = encryptUsingAES(key.toByteArray())
            if(encryptedKey != null) {
                editor.remove(encryptedKey)
            }

            return this
        }

        /** return 값이 있으므로, 변경 즉각전파 보장됨 */
        override fun commit(): Boolean {
            return editor.commit()
        }

        /** return 값이 없으므로, 즉각 반영이 아니어도 됨 */
        override fun apply() {
            editor.apply()
        }

        /**
         * Clears the whole underlying file. As with any SharedPreferences editor, on commit the
         * clear runs before this editor's puts, whatever order they were called in.
         */
        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }
    }

    /**
     * Opened on first use without lazy locking. The file holds only encrypted names and Base64
     * values.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) { context.getSharedPreferences(fileName, Context.MODE_PRIVATE) }
    // Held in a field because the platform keeps registered listeners only weakly.
    private val bridgeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        onSharedPreferenceChanged(sharedPreferences, key)
    }
    /**
     * The bridge is registered only when this list is first touched, by register or unregister, so
     * the underlying file has no listener until then. CopyOnWriteArrayList lets callbacks run
     * while listeners are being added or removed.
     */
    private val sharedPreferenceChangeObservers: MutableList<SharedPreferences.OnSharedPreferenceChangeListener> by lazy {
        sharedPreferences.registerOnSharedPreferenceChangeListener(bridgeListener)
        CopyOnWriteArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()
    }

    /**
     * Returns null when the name cannot be encrypted, no entry exists, decryption fails or the tag
     * is unknown. Callers therefore cannot tell a missing entry from a stored null.
     */
    private fun getDecryptedObject(key: String): Any? {
        // 여기서, 암호화된 key 값으로 쿼리해서 값읽기. shared preference DB에 실제 들어가있는 값이나옴.
        val encryptedKey = encryptUsingAES(key.toByteArray()) ?: return null
        // Every entry in the file is a string, so getString is the only read needed.
        val cachedString = sharedPreferences.getString(encryptedKey, null) ?: run {
            ToyLog.dd("[getDecryptedObject] cached value is null. key:$key encryptedKey:[$encryptedKey]")
            return null
        }
        val decryptedBytes = decryptUsingAES(cachedString) ?: run {
            ToyLog.e("[getDecryptedObject] decrypt failed. key:$key")
            return null
        }
        // byteArray 값을 ByteBuffer로 만들고, dataType 보고 처리.
        return ByteBuffer.wrap(decryptedBytes).run {
            // Reading starts at the tag, which opens every record.
            position(0)
            when(DataType.fromInt(getInt())) {
                DataType.STRING -> {
                    val size = getInt()
                    // The slice shares the bytes after the length field and is cut to that length,
                    // so only the string's own bytes are converted.
                    val slice = slice().apply { limit(size) }
                    val stringValue = slice.convertToString()
                    ToyLog.dd("getString key:$key cached value:$stringValue")
                    if(stringValue == NULL_STRING) null else stringValue
                }
                DataType.INT -> getInt()
                DataType.LONG -> getLong()
                DataType.FLOAT -> getFloat()
                DataType.BOOLEAN -> get().let { if(it == 1.toByte()) true else false }
                DataType.STRING_SET -> {
                    HashSet<String>().apply {
                        // Each pass reads a length, slices that many bytes and moves the position
                        // past them. For a well-formed record, the loop ends exactly at the buffer
                        // end.
                        while(hasRemaining()) {
                            val size = getInt()
                            val slice: ByteBuffer? = slice().apply { limit(size) }
                            position(position() + size)
                            add(slice!!.convertToString())
                        }
                    }.let { if(it.size != 1 || NULL_STRING != it.single()) it else null }
                }
                else -> null
            }
        }
    }

    override fun contains(key: String): Boolean {
        // Checks only the encrypted name, without decrypting, so an entry whose value cannot be
        // decrypted still counts. A failed name encryption gives false.
        encryptUsingAES(key.toByteArray())?.let { encryptedValue ->
            return sharedPreferences.contains(encryptedValue)
        } ?: run {
            return false
        }
    }

    override fun edit(): SharedPreferences.Editor {
        return SecureEditor(sharedPreferences.edit())
    }

    override fun getAll(): Map<String, *> {
        // sharedPreferences 의 키값들(암호화된 key) 들을 가져와서.. 그 것들을 복호화 해서 다 가져오기.
        // 복호화를 못한 경우에는 제외하고 가져오기.
        val map = HashMap<String, Any?>()
            // Each stored name is decrypted, then encrypted again inside getDecryptedObject to
            // read its value. Names that fail to decrypt are left out of the map, as are values
            // that decode to null, including stored nulls.
            sharedPreferences.all.keys?.let { encryptKeys ->
                encryptKeys.forEach { encryptedKey ->
                    decryptUsingAES(encryptedKey)?.let { decryptedKey ->
                        val key = String(decryptedKey)
                        getDecryptedObject(key)?.let { obj ->
                            map.put(key, obj)
                        }
                    }

                }
            }

        return map
    }

    /**
     * Like the other typed getters, falls back to defValue when the entry is missing, cannot be
     * decrypted, holds another type or is a stored null.
     */
    override fun getString(key: String, defValue: String?): String? {
        getDecryptedObject(key).let { value ->
            if(value is String) {
                return value
            }
        }

        return defValue
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        getDecryptedObject(key).let { value ->
            if(value is MutableSet<*>) {
                // getDecryptedObject builds the set from decoded strings, so the cast holds. Each
                // call returns a fresh HashSet.
                @Suppress("UNCHECKED_CAST")
                return value as MutableSet<String>
            }
        }

        return defValues
    }

    override fun getInt(key: String, defValue: Int): Int {
        getDecryptedObject(key).let { value ->
            if(value is Int) {
                return value as Int
            }
        }

        return defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        getDecryptedObject(key).let { value ->
            if(value is Long) {
                return value as Long
            }
        }

        return defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        getDecryptedObject(key).let { value ->
            if(value is Float) {
                return value as Float
            }
        }

        return defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        getDecryptedObject(key).let { value ->
            if(value is Boolean) {
                return value as Boolean
            }
        }

        return defValue
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // Duplicates are ignored, so a listener registered twice is called once per change and a
        // single unregister removes it.
        if(!sharedPreferenceChangeObservers.contains(listener)) {
            sharedPreferenceChangeObservers.add(listener)
        }
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferenceChangeObservers.remove(listener)
    }

    // encrypted key 값을, decrypt해서, key값을 알려주기
    private fun onSharedPreferenceChanged(preference: SharedPreferences?, encryptedKey : String?) {
        // A null name is passed on as null; newer platform versions send one when the whole file
        // is cleared.
        if(encryptedKey == null) {
            sharedPreferenceChangeObservers.forEach { value ->
                value.onSharedPreferenceChanged(this@NXPSecureSharedPreference, null)
            }
        }else {
            // Names that fail to decrypt are dropped without notifying anyone. Listeners receive
            // this wrapper as the source, not the underlying file.
            decryptUsingAES(encryptedKey)?.let { decryptedKey ->
                String(decryptedKey).let { key ->
                    sharedPreferenceChangeObservers.forEach{ value ->
                        value.onSharedPreferenceChanged(this@NXPSecureSharedPreference, key)
                    }
                }
            }
        }
    }
}
