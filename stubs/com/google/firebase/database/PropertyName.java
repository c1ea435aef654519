// Stand-in for Firebase Realtime Database (PropertyName): not served by any registry here.
// Names the stored key of a field or getter/setter when it differs from the property's name
// (in Kotlin: @get:PropertyName("key") @set:PropertyName("key")).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface PropertyName {
    String value();
}
