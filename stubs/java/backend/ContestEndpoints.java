package backend;

/** The stand-in's answers for the contest screens. */
class ContestEndpoints {

    static void register(Backend backend) {
    }
}
