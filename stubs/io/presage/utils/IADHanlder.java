/* Stand-in for the Presage ad SDK's answer to adToServe (the SDK is not served). */
package io.presage.utils;

public interface IADHanlder {
    void onAdFound();

    void onAdNotFound();
}
