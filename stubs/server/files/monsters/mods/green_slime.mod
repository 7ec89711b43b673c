Pack-Green-Slime
