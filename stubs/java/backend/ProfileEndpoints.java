package backend;

/** The stand-in's answers for the profile screens. */
class ProfileEndpoints {

    static void register(Backend backend) {
    }
}
