package com.galmelio.carwash.entity;

/**
 * A banner of the app (request 41). The response parser reads no fields of it yet, so it holds
 * none.
 */
public class AppBannerEntity {
}
