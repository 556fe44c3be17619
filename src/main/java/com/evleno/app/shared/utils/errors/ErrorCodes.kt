package com.evleno.app.shared.utils.errors

/**
 * No error
 */
const val NoError = 0

/**
 * Generic error
 */
const val GenericError = 1

/**
 * No Internet Connection
 */
const val NoInternetConnection = 2

/**
 * Generic fetching of data failed
 */
const val GenericFetchingFailed = 3

/**
 * Generic refreshing data failed
 */
const val GenericRefreshingFailed = 4

/**
 * Fetching the user object failed
 */
const val UserFetchingFailed = 5

/**
 * Refreshing the user object failed
 */
const val UserRefreshingFailed = 6

/**
 * Fetching a list of tools failed
 */
const val ToolsFetchingFailed = 7

/**
 * Refreshing the list of tools failed
 */
const val ToolsRefreshingFailed = 8

/**
 * Fetching of meditations failed
 */
const val MeditationFetchingFailed = 9

/**
 * SignIn failed
 */
const val SignInFailed = 10

/**
 * Sign in error
 */
const val SignInError = 11

/**
 * Sign up with an empty email field
 */
const val ErrorSignUpEmptyEmail = 12

/**
 * Sign up with an invalid email
 */
const val ErrorSignUpInvalidEmail = 13

/**
 * The password and repeat fields were different
 */
const val ErrorSignUpPasswordsDontMatch = 14

/**
 * The user has not accepted the terms & conditions
 */
const val ErrorSignUpTermsNotAccepted = 15

/**
 * Sign up failed
 */
const val ErrorSignUpFailed = 16

/**
 * Sign up error
 */
const val ErrorSignUp = 17

/**
 * Email confirmation with an empty code field
 */
const val ErrorSignUpEmailConfirmationCodeEmpty = 18

/**
 * Email confirmation with an incorrect code
 */
const val ErrorSignUpEmailConfirmationCodeIncorrect = 19

/**
 * Email confirmation failed
 */
const val ErrorSignUpEmailConfirmation = 20

/**
 * The two reset password fields don't match
 */
const val ErrorResetPasswordNoMatch = 21

/**
 * Resetting the password failed
 */
const val ErrorResetPasswordResetFailed = 22

/**
 * Confirming the password reset failed
 */
const val ErrorResetPasswordConfirmFailed = 23

/**
 * Error on reset password
 */
const val ErrorResetPassword = 24

/**
 * Fetching a tool failed
 */
const val ToolFetchingFailed = 25

/**
 * Refreshing a tool failed
 */
const val ToolRefreshingFailed = 26

/**
 * Adding a tool to favourites failed
 */
const val ErrorToolAddToFavouritesFailed = 27

/**
 * Starting a tool exercise failed
 */
const val ErrorToolExerciseStartingFailed = 28

/**
 * Completing a tool exercise failed
 */
const val ErrorToolExerciseCompletingFailed = 29

/**
 * Fetching the list of programs failed
 */
const val ProgramsFetchingFailed = 30

/**
 * Refreshing the trainings list failed
 */
const val TrainingsRefreshingFailed = 32

/**
 * Starting the training failed
 */
const val TrainingsStartFailed = 33

/**
 * Storing the progress of the training failed
 */
const val TrainingStoringProgressFailed = 34

/**
 * Failed refreshing a meditation
 */
const val MeditationRefreshingFailed = 35

/**
 * Sending feedback for a meditation failed
 */
const val MeditationFeedbackSendingFailed = 36

/**
 * Marking a meditation as completed failed
 */
const val MeditationCompleteFailed = 37

/**
 * Sending feedback for a tool failed
 */
const val ToolFeedbackSendingFailed = 38

/**
 * Sign in failed because invalid password or username
 */
const val ErrorSignInInvalidUsernameOrPassword = 39

/**
 * Sign in failed because of empty username field
 */
const val ErrorSignInUsernameIsEmpty = 40

/**
 * Sign in failed because of empty password field
 */
const val ErrorSignInPasswordIsEmpty = 41

/**
 * Searching content failed
 */
const val ContentSearchFailed = 42

/**
 * Setting content to favourites failed
 */
const val SetToFavouritesFailed = 43

/**
 * Registering to a roundtable session failed
 */
const val ErrorRegisteringRoundtable = 44

/**
 * Unregistering from a roundtable session failed
 */
const val ErrorUnregisteringRoundtable = 45

/**
 * Setting up a reminder failed
 */
const val ErrorSettingUpReminder = 46

/**
 * Sign up email is not supported
 */
const val ErrorSignUpEmailNotSupported = 47

/**
 * Mood journal prompts failed
 */
const val MoodJournalPromptsTryAgain = 48

/**
 * Mood journal prompts failed, try again tomorrow
 */
const val MoodJournalPromptsTryAgainTomorrow = 49

/**
 * User is missing nilo id
 */
const val ErrorSignUpMissingNiloId = 50

/**
 * Nilo id is invalid
 */
const val ErrorSignUpNiloIdInvalid = 51
