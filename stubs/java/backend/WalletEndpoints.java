package backend;

/** The stand-in's answers for the wallet screens. */
class WalletEndpoints {

    static void register(Backend backend) {
    }
}
