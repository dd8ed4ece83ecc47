/**
 * Wraps a single delay value.
 */
class GameConfig {
   int delay;
}
