/*
 * Turns a raw response string into the type that the callback's onSuccess declares. That type is
 * found by reflection over the callback's public onSuccess methods; when it is String the response
 * is returned as is, otherwise fastjson parses the response as JSON into that type. Every failure,
 * including a missing type or a null parse result, comes out as a KidException with code 2, which
 * VolleyHttpApi.deliverSuccess hands to deliverFailure.
 */
package app.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quarinex.framework.exception.KidException;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseParser {

    public static <T> T parse(String response, HttpApi.Callback<T> callback) throws KidException {
        // Starts as the unchanged string, which is what is returned when onSuccess takes String.
        T parsedResponse = (T) response;
        try {
            // Public methods, inherited ones included, so a typed onSuccess of a base class is found.
            // An anonymous EmptyCallback subclass that doesn't override onSuccess finds only the
            // generic one and fails here.
            Method[] methods = callback.getClass().getMethods();
            Type genericType = null;
            // Use the first onSuccess whose parameter is not Object (skips the erased bridge method)
            for (Method m : methods) {
                if (TextUtils.equals(m.getName(), "onSuccess")) {
                    Type[] types = m.getGenericParameterTypes();
                    Type candidateType = types[0];
                    // For onSuccess(List<User>) only the raw List is compared, but the full
                    // parameterized type is kept for fastjson.
                    if (candidateType instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) candidateType;
                        Type rawType = parameterizedType.getRawType();
                        String typeName = ((Class) rawType).getName();
                        if (!TextUtils.equals("java.lang.Object", typeName)) {
                            genericType = candidateType;
                            break;
                        }
                    } else {
                        // A type that is neither a Class nor a ParameterizedType, such as the type
                        // variable T of onSuccess(T data) in a generic callback class, makes this
                        // cast throw ClassCastException, which the catch turns into code 2.
                        String typeName = ((Class) candidateType).getName();
                        if (!TextUtils.equals("java.lang.Object", typeName)) {
                            genericType = candidateType;
                            break;
                        }
                    }
                }
            }
            if (genericType == null) {
                throw new KidException("数据解析异常", 2);
            }

            if (genericType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genericType;
                Type rawType = parameterizedType.getRawType();
                if (!TextUtils.equals("java.lang.String", ((Class) rawType).getName())) {
                    // fastjson receives the full generic type, so for List<User> it builds a list
                    // of User objects rather than plain maps.
                    parsedResponse = JSON.parseObject(response, genericType);
                    if (parsedResponse == null) {
                        throw new KidException("数据解析异常", 2);
                    }
                }
            } else {
                if (!TextUtils.equals("java.lang.String", ((Class) genericType).getName())) {
                    parsedResponse = JSON.parseObject(response, genericType);
                    if (parsedResponse == null) {
                        throw new KidException("数据解析异常", 2);
                    }
                }
            }
        } catch (Exception e) {
            // Any Exception thrown in the try, reflection and JSON errors among them, is replaced
            // by one code-2 KidException without its cause.
            throw new KidException("数据解析异常", 2);
        }
        return parsedResponse;
    }

}
