// Stand-in for Amplify's InitializationStatus (com.amplifyframework.core), written from the app's
// AuthenticatorClient, which compares Hub event names with these constants' toString().
package com.amplifyframework.core

enum class InitializationStatus {
    SUCCEEDED,
    FAILED
}
