/**
 * Holds one int shared by all instances; setCurrent overwrites it.
 */
class CurrentValue {

   static int current;

   void setCurrent(int value) {
       current = value;
   }
}
