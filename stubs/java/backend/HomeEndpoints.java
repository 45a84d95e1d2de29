package backend;

/** The stand-in's answers for the home screens. */
class HomeEndpoints {

    static void register(Backend backend) {
    }
}
