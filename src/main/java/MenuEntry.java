class MenuEntry {
   int priority;
   int level;
   String caption = "";
}
