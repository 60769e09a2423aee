/*
 * Holds the move conclusion that CanMoveChecker.check computes for one installed app.
 */
package bazinga.appmove;

public class App {
	CanMoveChecker.Conclusion conclusion;
}
