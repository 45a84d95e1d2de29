package backend;

/** The stand-in's answers for the account screens. */
class AccountEndpoints {

    static void register(Backend backend) {
    }
}
