// Stand-in for Firebase Realtime Database (no registry serves it): subclassed anonymously to name a
// generic type, e.g. Map<String, String>, for DataSnapshot.getValue.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {
    Type type() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
