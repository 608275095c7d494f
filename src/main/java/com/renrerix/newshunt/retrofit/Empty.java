package com.renrerix.newshunt.retrofit;

/**
 * The body of an answer that carries nothing the app reads.
 */
public class Empty {
}
