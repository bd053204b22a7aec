package com.callalin.core.util;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Util.
 */
public class NXJsonUtil {
    /**
     * volatile lets the double-checked locking below publish each fully built Gson to other
     * threads.
     */
    private static volatile Gson defaultGson = null;   // null 값을 직렬화하지 않음
    private static volatile Gson prettyGson = null;
    /**
     * All fromObject overloads and toJsonString use this instance. It is the only one carrying the
     * NXInsignResponse adapter.
     */
    private static volatile Gson serializeNullsGson = null;

    public static <T> T fromObject(String json, Class<T> clsOfT) {
        return sharedSerializeNullsGson().fromJson(json, clsOfT);
    }

    public static String toDefaultJsonString(Object object) {
        // Null fields are omitted here, unlike toJsonString.
        return sharedDefaultGson().toJson(object);
    }

    public static String toJsonString(Object object) {
        return sharedSerializeNullsGson().toJson(object);
    }

    public static String toPrettyPrintingJsonString(Object object) {
        return sharedPrettyGson().toJson(object);
    }

    /**
     * Gson과 이용해 {@link Type}을 이용하여 <tt>json</tt>를 객체로 변환함.
     *
     * @param json     JSON String
     * @param typeOfT  변환할 객체 Type
     * @param <T>      객체 타입
     *
     * @return <T>
     */
    public static <T> T fromObject(String json, Type typeOfT) {
        return sharedSerializeNullsGson().fromJson(json, typeOfT);
    }

    /**
     * Gson과 이용해 <tt>json</tt>를 인덴트 없는 JSON Format으로 변환한 문자열을 반환함.
     (인덴트가 필요하지 않은 경우 해당 함수 이용 권장).
     *
     * @param json     JSON String
     *
     * @return String
     */
    public static String toDefaultJsonString(String json) {
        try {
            // A non-object (array, primitive) or invalid input throws and is caught; the original
            // string is returned unchanged.
            JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
            String formatJsonString = sharedDefaultGson().toJson(jsonObject);
            return formatJsonString;
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Gson과 이용해 {@link Type}을 이용하여 객체를 JSON 문자열로 변환함.
     *
     * @param object     직렬화할 객체
     * @param type  변환할 객체 Type
     *
     * @return JSON String
     */
    public static String toJsonString(Object object, Type type) {
        return sharedSerializeNullsGson().toJson(object, type);
    }

    /**
     * Gson과 이용해 <tt>json</tt>를 인덴트 2를 적용한 JSON Format으로 변환한 문자열을 반환함.
     * (가독성을 위해 사용)
     *
     * @param json     JSON String
     *
     * @return String
     */
    public static String toPrettyPrintingJsonString(String json) {
        try {
            JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
            String formatJsonString = sharedPrettyGson().toJson(jsonObject);
            return formatJsonString;
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Gson과 이용해 {@link JsonElement}을 객체로 변환함.
     *
     * @param json     {@link JsonElement}
     * @param clsOfT   변환할 객체 {@link Class}
     * @param <T>      객체 타입
     *
     * @return <T>
     */
    public static <T> T fromObject(JsonElement json, Class<T> clsOfT) {
        return sharedSerializeNullsGson().fromJson(json, clsOfT);
    }

    /**
     * Gson과 이용해 {@link JsonElement}을 {@link Type}에 해당하는 객체로 변환함.
     *
     * @param json  {@link JsonElement}
     * @param typeOfT 변환할 객체 타입
     * @param <T>      객체 타입
     *
     * @return <T>
     */
    public static <T> T fromObject(JsonElement json, Type typeOfT) {
        return sharedSerializeNullsGson().fromJson(json, typeOfT);
    }

    /**
     * fieldname을 변경하는 함수
     *
     * @param jsonObject fieldname 을 변경할 jsonObject
     * @param from       fieldname 원본
     * @param to         fieldname 변경
     */
    public static void changeFieldName(JsonObject jsonObject, String from, String to) {
        // from and to must differ. With equal names the remove undoes the add and the field
        // disappears. An existing "to" field is overwritten.
        if (null != jsonObject && jsonObject.has(from)) {
            JsonElement be = jsonObject.get(from);
            jsonObject.add(to, be);
            jsonObject.remove(from);
        }
    }

    /**
     * {@link Gson}을 이용해 json형식의 {@link String}을 파싱하여 {@link JsonObject}로 리턴해 줌.
     *
     * @param value    JSON String
     *
     * @return {@link JsonObject}
     */
    public static JsonObject fromJsonString(String value) {
        JsonObject jsonObject;
        JsonElement element;
        try {
            element = JsonParser.parseString(value);
        } catch (JsonParseException e) {
            ToyLog.e("Fail Json Parsing : " + value);
            return null;
        }

        // An empty string parses to JsonNull, which is not an object, so it also returns null
        // here.
        if (element.isJsonObject()==false || element.isJsonNull()) {
            ToyLog.e("Not json String or json String is null : " + value);
            return null;
        }

        jsonObject = element.getAsJsonObject();

        return jsonObject;
    }

    /**
     * {@link JsonObject}에서 key 값에 해당하는 value를 int형으로 리턴해 줌
     *
     * @param jsonObject JSON key값에 해당하는 오브젝트
     * @param key        입력한 Key 값
     *
     * @return int
     */
    public static int getIntFromJsonObject(JsonObject jsonObject, String key) {
        if (null == jsonObject) {
            // -1 is returned for a null object, a missing key or a non-numeric value, so a stored
            // -1 cannot be told apart.
            return -1;
        }

        int value;
        JsonElement element = jsonObject.get(key);
        if (null == element || element.isJsonNull()) {
            return -1;
        }

        try {
            value = fromObject(element, int.class);
        } catch (JsonSyntaxException e) {
            value = -1;
        }

        return value;
    }

    /**
     * {@link JsonObject}에서 key 값에 해당하는 value를 String으로 리턴해 줌
     *
     * @param jsonObject JSON key값에 해당하는 오브젝트
     * @param key        입력한 Key 값
     *
     * @return String
     */
    public static String getStringFromJsonObject(JsonObject jsonObject, String key) {
        if (null == jsonObject) {
            return "";
        }

        String value = "";
        JsonElement element = jsonObject.get(key);
        if (null == element) {
            return "";
        }

        try {
            // An explicit JSON null value yields null here, not "".
            value = fromObject(element, String.class);
        } catch (JsonSyntaxException e) {
            return "";
        }

        return value;
    }

    /**
     * {@link JsonObject}에서 key 값에 해당하는 value를 특정 Object로 리턴해 줌
     *
     * @param jsonObject JSON key값에 해당하는 오브젝트
     * @param key        입력한 Key 값
     * @param type       변환할 객체 Type
     *
     * @return <T>
     */
    public static <T> T getObjectFromJsonObject(JsonObject jsonObject, String key, Type type) {
        if (null == jsonObject) {
            return null;
        }

        T value;
        JsonElement element = jsonObject.get(key);
        if (null == element) {
            return null;
        }

        try {
            // Returns null for a missing key or a value that does not fit type.
            value = fromObject(element, type);
        } catch (JsonSyntaxException e) {
            return null;
        }

        return value;
    }

    // 독립 Gson객체
    private static Gson sharedDefaultGson() {

        // double check locking
        if (defaultGson == null) {
            synchronized (NXJsonUtil.class) {
                if (defaultGson == null) {
                    // GsonBuilder를 이용해 JSONObject 처리할 수 있는 adapter를 등록할 것
                    GsonBuilder gsonBuilderDefault = new GsonBuilder();
                    // The deserializer and the serializer are registered separately. Each one
                    // handles only its own direction for JSONObject.
                    gsonBuilderDefault.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    gsonBuilderDefault.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    gsonBuilderDefault.disableHtmlEscaping(); //<, >, & 등의 HTML 문자가 unicode로 변환 되지 않도록 설정
                    defaultGson = gsonBuilderDefault.create();
                }
            }
        }

        return defaultGson;
    }

    static private Gson sharedPrettyGson() {
        if (prettyGson == null) {
            synchronized (NXJsonUtil.class) {
                if (prettyGson == null) {
                    GsonBuilder gsonBuilderPretty = new GsonBuilder();
                    gsonBuilderPretty.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    gsonBuilderPretty.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    // Unlike the default instance, this one serializes nulls and converts
                    // NXToySession through its own deserializer.
                    gsonBuilderPretty.registerTypeAdapter(NXToySession.class, new NXToySessionDeSerializer());
                    gsonBuilderPretty.disableHtmlEscaping(); //<, >, & 등의 HTML 문자가 unicode로 변환 되지 않도록 설정
                    gsonBuilderPretty.serializeNulls();
                    prettyGson = gsonBuilderPretty.setPrettyPrinting().create();
                }
            }
        }

        return prettyGson;
    }

    static private Gson sharedSerializeNullsGson() {
        if (serializeNullsGson == null) {
            synchronized (NXJsonUtil.class) {
                if (serializeNullsGson == null) {
                    GsonBuilder gsonBuilderJSON = new GsonBuilder();
                    gsonBuilderJSON.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    gsonBuilderJSON.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    gsonBuilderJSON.registerTypeAdapter(NXToySession.class, new NXToySessionDeSerializer());
                    // A hierarchy adapter, so subclasses of NXInsignResponse are also routed
                    // through NXToyInsignResultDeserializer.
                    gsonBuilderJSON.registerTypeHierarchyAdapter(NXInsignResponse.class, new NXToyInsignResultDeserializer());
                    gsonBuilderJSON.disableHtmlEscaping(); //<, >, & 등의 HTML 문자가 unicode로 변환 되지 않도록 설정
                    gsonBuilderJSON.serializeNulls();
                    serializeNullsGson = gsonBuilderJSON.create();

                }
            }
        }

        return serializeNullsGson;
    }

    /** {@link JSONObject} 구조로 사용할 수 있도록 Json 파싱 클래스 변경 */
    public static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {
        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                String data = json.toString();
                // JSON that JSONObject rejects becomes an empty JSONObject instead of an error.
                return new JSONObject(data);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    /** {@link JSONObject} 구조를 변경할 수 있도록 Json 직렬화 클래스 변경 */
    public static class JSONObjectSerializer implements JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject jsonObject, Type type, JsonSerializationContext jsonSerializationContext) {
			try {
                final String jsonText = jsonObject.toString();
                // Going through text into a JSON tree makes the output a plain JSON object of the
                // JSONObject's keys rather than its Java fields. Any failure writes {}.
                return JsonParser.parseString(jsonText);
			} catch (Exception e) {
				return jsonSerializationContext.serialize(new ArrayMap<>());
			}
        }
    }

    public static class NXToySessionDeSerializer implements JsonDeserializer<NXToySession> {
        @Override
        public NXToySession deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
            ToyLog.dd("jsonElement:"+jsonElement);
            if (!jsonElement.isJsonObject()) {
                ToyLog.e("jsonElement is not jsonObject.  jsonElement:" + jsonElement);
                // A non-object element gives an empty session rather than failing the whole parse.
                return new NXToySession();
            }

            final JsonObject jsonObject = jsonElement.getAsJsonObject();

            final JsonElement userId = jsonObject.get("userId");
            if(userId != null && !userId.isJsonNull() && !userId.getAsString().isEmpty()) {
                // A plain Gson is used because this adapter's own instance would route
                // NXToySession back into this deserializer.
                final Gson gson = new Gson();
                return gson.fromJson(jsonElement.toString(), NXToySession.class);
            }

            // userId 필드가 없거나 비어있을 경우 npsn값을 userId 필드에 저장
            final JsonElement npsn = jsonObject.get("npsn");
            if(npsn != null && !npsn.isJsonNull() && npsn.getAsLong() != 0) {
                // Writes npsn as a string into userId of the incoming tree, so the caller's
                // element is changed too. An npsn of 0 is not copied.
                jsonObject.addProperty("userId", npsn.getAsString());
                final Gson gson = new Gson();
                return gson.fromJson(jsonObject.toString(), NXToySession.class);
            }

            final Gson gson = new Gson();
            return gson.fromJson(jsonElement.toString(), NXToySession.class);
        }

    }

    public static class NXToyInsignResultDeserializer implements JsonDeserializer<NXInsignResponse> {
        @Override
        public NXInsignResponse deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
            ToyLog.dd("jsonElement:"+jsonElement);
            // A non-object element throws IllegalStateException here.
            final JsonObject resultObject = jsonElement.getAsJsonObject();
            final JsonElement resultErrorElement = resultObject.get("error");
            if (resultErrorElement != null && resultErrorElement.isJsonObject()) {
                final JsonObject resultErrorObject = resultErrorElement.getAsJsonObject();
                changeFieldName(resultErrorObject, "code", "errorCode");
                changeFieldName(resultErrorObject, "message", "errorText");
                final Gson gson = new Gson();
                // typeOfT keeps the requested subclass. Only the fields of the error object are
                // read, so top-level fields of the response are dropped.
                return gson.fromJson(resultErrorObject.toString(), typeOfT);
            } else {
                // These overwrite any errorCode or errorText already present and change the
                // caller's tree.
                resultObject.add("errorCode", new JsonPrimitive(0));
                resultObject.add("errorText", new JsonPrimitive("Success"));
                final Gson gson = new Gson();
                return gson.fromJson(resultObject.toString(), typeOfT);
            }
        }
    }
}
