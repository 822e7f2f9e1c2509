/*
 * The privacy laws under which consent is recorded and then sent.
 */
package com.unity3d.mediation;

public enum DataPrivacyLaw {
    GDPR,
    CCPA
}
