/*
 * Gson type token for ArrayList<String>, so JSON can be deserialized into a typed string list.
 */
package app.listeners;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringListType extends TypeToken<ArrayList<String>> { }
