// Stand-in for Amplify's Cognito auth plugin (com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin),
// written from the app's AuthenticatorClient, which only constructs it and hands it to
// Amplify.addPlugin. Its "user pool" is the process-wide InMemoryUserPool.
package com.amplifyframework.auth.cognito

/**
 * An empty class in this stub, unlike Amplify's plugin, which implements the auth plugin and talks
 * to Cognito.
 */
class AWSCognitoAuthPlugin
