package backend;

/** The stand-in's answers for the league screens. */
class LeagueEndpoints {

    static void register(Backend backend) {
    }
}
