// Stand-in for Brigadier's CommandSyntaxException (see README, stubs/): a line the dispatcher refuses.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
