package backend;

/** The stand-in's answers for the score screens. */
class ScoreEndpoints {

    static void register(Backend backend) {
    }
}
