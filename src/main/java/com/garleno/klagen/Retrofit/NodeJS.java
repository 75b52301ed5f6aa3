package com.garleno.klagen.Retrofit;

/**
 * The Retrofit service interface LoginActivity creates. The app calls none of its methods, so it
 * declares none.
 */
public interface NodeJS {
}
