/*
 * Reports how provisioning ended: either completed or cancelled.
 */
package net.lanlatra.android.view.provisioning;

/**
 * Provisioning complete callback
 */
public interface ProvisioningCallback {
    void onComplete();
    void onCancel();
}
