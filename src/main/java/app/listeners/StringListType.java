package app.listeners;

import e.g.c.c.a_2;

import java.util.ArrayList;

/**
 * Empty subclass whose only content is the type argument ArrayList<String> in its superclass.
 */
public final class StringListType extends a_2<ArrayList<String>> { }
