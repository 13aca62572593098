package com.game.brisca;

/**
 * A card of the Spanish deck: valor 1-7, 10 (sota), 11 (caballo), 12 (rey); palo 0-3 (oros,
 * copas, espadas, bastos).
 */
public class tcarta {
    /**
     * Also the index into RANGO; a trump exchange swaps it between two cards.
     */
    int valor;
    int palo;

    tcarta(int v, int p) {
        this.valor = v;
        this.palo = p;
    }
}
