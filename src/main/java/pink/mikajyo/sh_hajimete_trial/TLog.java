/*
 * Tracks only whether the backlog is showing, through a package-visible flag.
 */
package pink.mikajyo.sh_hajimete_trial;

//バックログ
public class TLog {

	boolean visible;

	public boolean getVisible(){
		return visible;
	}
}
