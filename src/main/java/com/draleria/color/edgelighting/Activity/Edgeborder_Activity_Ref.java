/*
 * Holds one final reference to an Edgeborder_Activity, given at construction.
 */
package com.draleria.color.edgelighting.Activity;

 class Edgeborder_Activity_Ref {
     final Edgeborder_Activity outer;

     Edgeborder_Activity_Ref(Edgeborder_Activity ref) {
         outer = ref;
     }
 }
