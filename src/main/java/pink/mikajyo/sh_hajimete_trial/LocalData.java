/*
 * Holds the running game's script state, which starts as an empty Script.
 */
package pink.mikajyo.sh_hajimete_trial;

//実行中のゲームの状態
public class LocalData {

	public Script script = new Script();
}
