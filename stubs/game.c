/* Stand-in for the native game library "game" that mtronthego loads: the game itself is not rebuilt. */
