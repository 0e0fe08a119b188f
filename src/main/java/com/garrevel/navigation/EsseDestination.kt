/*
 * Defines the route pattern for every screen and, for screens that take an argument, a builder for
 * the concrete route. Each pattern has a placeholder named by an EsseArgs key in the spot where
 * the builder puts the value. A built route therefore matches its pattern, and the value can be
 * read back under that key. The pattern and the builder of a destination must be changed together.
 */
package com.garrevel.navigation

/**
 * Routes for Esse screens. Destinations with arguments also build the concrete
 * route for a given argument value.
 */
sealed interface EsseDestination {
    /**
     * This is the pattern a graph registers; for destinations without an argument it is also the
     * exact route to navigate to.
     */
    val route: String

    data object SignIn : EsseDestination {
        override val route: String = "signin"
    }

    data object SignUp : EsseDestination {
        override val route: String = "signup"
    }

    data object DeviceSetup : EsseDestination {
        override val route: String = "device_setup"
    }

    data object Room : EsseDestination {
        override val route: String = "rooms/{${EsseArgs.ROOM_ID}}"

        /**
         * For roomId "r1" this returns "rooms/r1", which matches the pattern above with roomId
         * read back as "r1".
         */
        fun route(roomId: String): String = "rooms/$roomId"
    }

    data object CommunityDirectory : EsseDestination {
        override val route: String = "communities"
    }

    data object CreateCommunity : EsseDestination {
        override val route: String = "communities/create"
    }

    data object JoinCommunity : EsseDestination {
        override val route: String = "communities/join"
    }

    data object Community : EsseDestination {
        /** A community's rooms. */
        override val route: String = "community/{${EsseArgs.COMMUNITY_ID}}"

        fun route(communityId: String): String = "community/$communityId"
    }

    data object MemberList : EsseDestination {
        override val route: String = "community/{${EsseArgs.COMMUNITY_ID}}/members"

        /**
         * The extra /members segment keeps "community/c1/members" apart from Community's
         * "community/c1", so the two patterns match different routes.
         */
        fun route(communityId: String): String = "community/$communityId/members"
    }

    data object CreateInvite : EsseDestination {
        override val route: String = "community/{${EsseArgs.COMMUNITY_ID}}/invite"

        fun route(communityId: String): String = "community/$communityId/invite"
    }

    data object ModerationQueue : EsseDestination {
        override val route: String = "moderation/{${EsseArgs.COMMUNITY_ID}}"

        /**
         * For communityId "c1" this yields "moderation/c1", which ModerationQueueDestination reads
         * back.
         */
        fun route(communityId: String): String = "moderation/$communityId"
    }

    data object Report : EsseDestination {
        override val route: String = "report/{${EsseArgs.MESSAGE_ID}}"

        /**
         * Only the message id goes into the route; no message content is added to the path.
         */
        fun route(messageId: String): String = "report/$messageId"
    }

    data object RecoveryPhrase : EsseDestination {
        override val route: String = "recovery_phrase"
    }

    data object KeyBackup : EsseDestination {
        override val route: String = "settings/backup"
    }

    data object PrivacySettings : EsseDestination {
        override val route: String = "settings/privacy"
    }

    data object Devices : EsseDestination {
        override val route: String = "settings/devices"
    }
}
