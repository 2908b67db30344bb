// Stand-in for the Paradigm BotLib robot-chat SDK (a vendor SDK no registry serves): a suggested question.
package com.paradigm.botlib;

public class MenuItem {
}
