package backend;

/** The stand-in's answers for the team screens. */
class TeamEndpoints {

    static void register(Backend backend) {
    }
}
