/*
 * Lifecycle contract with init and destroy methods that subclasses implement.
 */
package com.galmelio.carwash.request;

public abstract class ManagedComponent {
    public abstract void destroy();
    public abstract void init();
}
